// Stand-in for the host (Fabric API): an event keeps its listeners in registration order; the
// invoker calls each of them in that order, and the launcher fires events through it.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The factory gets a live view of the listeners, so listeners added later are still called. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    public List<T> listeners() {
        return Collections.unmodifiableList(listeners);
    }
}
