// Stand-in for the host (Minecraft): Util. Nothing is opened for real: the OS stand-in prints what it
// would open.
package net.minecraft;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class class_156 {
    private static final ExecutorService IO_WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "IO-Worker");
        t.setDaemon(true);
        return t;
    });

    private class_156() {
    }

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }

    public static class_158 method_668() {
        return class_158.HOST;
    }

    public static ExecutorService method_27958() {
        return IO_WORKER;
    }

    /** OperatingSystem. */
    public enum class_158 {
        HOST;

        public void method_670(String uri) {
            System.out.println("[host] would open " + uri);
        }

        public void method_672(File file) {
            System.out.println("[host] would open " + file);
        }
    }
}
