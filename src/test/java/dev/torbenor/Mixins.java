/*
 * Makes one rewritten copy of each mixin class in which every method is public static and takes
 * the target instance as its first argument, then runs a named handler of that copy by reflection.
 * call() goes through COPIES, so the bytecode work in copy() happens on first use only. copy()
 * reads the mixin's class file with ASM and takes the target from its @Mixin value. It then points
 * every descriptor, call, field access, cast, lambda handle and stack frame that names the mixin
 * at the target or at the copy, and defines the result in the target's package.
 */
package dev.torbenor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Test fixture: a mixin's own handler run on a real target object. The weaver is not rebuilt, and a
 * handler that reads its target ({@code (class_310) (Object) this}, {@code this instanceof class_446},
 * a shadowed field) cannot run on an instance of the abstract mixin class. So the mixin class is
 * copied beside its target, much as the weaver merges it: each method made static with the target
 * object as its first argument, its own methods (handlers, lambdas, uniques) called on the copy,
 * shadowed and inherited members on the target.
 */
public final class Mixins {
    /**
     * Maps each mixin class to its defined copy; computeIfAbsent keeps it to one copy per mixin,
     * since the same loader would refuse a second class of the same name.
     */
    private static final Map<Class<?>, Class<?>> COPIES = new ConcurrentHashMap<>();

    private Mixins() {
    }

    /** Runs the mixin's method of that name with {@code self} as its {@code this}. */
    public static void call(Class<?> mixin, String handler, Object self, Object... args) {
        // Puts self first so the arguments match the copy's static descriptor, whose first
        // parameter is the target.
        Object[] all = new Object[args.length + 1];
        all[0] = self;
        System.arraycopy(args, 0, all, 1, args.length);
        // Matches by name only: the first public method of that name is invoked, whatever its
        // parameters.
        for (Method m : COPIES.computeIfAbsent(mixin, Mixins::copy).getMethods()) {
            if (!m.getName().equals(handler)) continue;
            try {
                m.invoke(null, all);
                return;
            } catch (InvocationTargetException e) {
                // Unwraps the handler's own failure so an assertion error or runtime exception
                // inside it reaches the test as thrown; checked causes are wrapped.
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when the copy has no public method of that name.
        throw new IllegalArgumentException(mixin.getSimpleName() + " has no " + handler);
    }

    private static Class<?> copy(Class<?> mixin) {
        ClassNode node = new ClassNode();
        // Resolved relative to the mixin's own package, so this reads the mixin's compiled class
        // file.
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String self = node.name;
        // The target is the first class of @Mixin's value (the annotation is kept in the class file only).
        AnnotationNode at = node.invisibleAnnotations.stream()
                .filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
        // An ASM AnnotationNode keeps values as alternating name, value; the entry after "value"
        // is the list of target Types, and only the first is used.
        String target = ((Type) ((List<?>) at.values.get(at.values.indexOf("value") + 1)).get(0)).getInternalName();
        // The copy takes the target's package and the mixin's simple name, e.g. target a/b/Foo
        // with mixin FooMixin gives a/b/FooMixin.
        String copy = target.substring(0, target.lastIndexOf('/') + 1) + mixin.getSimpleName();
        // Constructors and shadowed (abstract) methods stay with the target; so do instance fields.
        node.methods.removeIf(m -> m.name.equals("<init>") || (m.access & Opcodes.ACC_ABSTRACT) != 0);
        // Static fields are kept; the field rewrite below points their accesses at the copy.
        node.fields.removeIf(f -> (f.access & Opcodes.ACC_STATIC) == 0);
        Map<String, String> own = new HashMap<>(); // name + desc -> the copy's desc
        for (MethodNode m : node.methods) {
            // Every mention of the mixin type in a descriptor becomes the target, e.g. (La/M;I)V
            // becomes (La/b/Foo;I)V.
            String desc = m.desc.replace("L" + self + ";", "L" + target + ";");
            // Keyed by the original name and descriptor, because the call sites still carry those.
            // Instance methods gain the target as their leading parameter, which takes slot 0
            // where this was, so their aload_0 loads still work.
            own.put(m.name + m.desc, (m.access & Opcodes.ACC_STATIC) != 0 ? desc : "(L" + target + ";" + desc.substring(1));
        }
        // This is a second pass because the map must be complete before any call site is
        // rewritten, since a method may call one that is declared after it.
        for (MethodNode m : node.methods) {
            m.desc = own.get(m.name + m.desc);
            // Public static so call() can invoke it with a null receiver and so the rewritten
            // calls and handles from other methods resolve.
            m.access = (m.access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED)) | Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC;
            // Generic signatures, debug variable tables and annotations describe the old shape or
            // the mixin framework, so they are dropped rather than rewritten.
            m.signature = null;
            m.localVariables = null;
            m.visibleAnnotations = m.invisibleAnnotations = null;
            m.visibleParameterAnnotations = m.invisibleParameterAnnotations = null;
            for (AbstractInsnNode insn : m.instructions) {
                // Calls to the mixin's own methods become static calls on the copy. Any other call
                // on the mixin type, such as a shadowed or inherited member, keeps its opcode and
                // goes to the target.
                if (insn instanceof MethodInsnNode call && call.owner.equals(self)) {
                    String to = own.get(call.name + call.desc);
                    if (to != null) {
                        // The receiver already on the stack for invokevirtual or invokespecial is
                        // now the new first argument.
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner = copy;
                        call.desc = to;
                    } else {
                        call.owner = target;
                    }
                } else if (insn instanceof FieldInsnNode field && field.owner.equals(self)) {
                    // Instance fields were removed from the copy, so instance accesses must reach
                    // the target's field of that name; static ones stay on the copy.
                    boolean stat = field.getOpcode() == Opcodes.GETSTATIC || field.getOpcode() == Opcodes.PUTSTATIC;
                    field.owner = stat ? copy : target;
                } else if (insn instanceof TypeInsnNode type && type.desc.equals(self)) {
                    type.desc = target;
                } else if (insn instanceof InvokeDynamicInsnNode indy) {
                    // A captured this in the call-site descriptor is retyped to the target,
                    // matching the lambda body's new first parameter.
                    indy.desc = indy.desc.replace("L" + self + ";", "L" + target + ";");
                    for (int i = 0; i < indy.bsmArgs.length; i++) {
                        // A lambda body of the mixin: now a static method of the copy, its captured this first.
                        if (indy.bsmArgs[i] instanceof Handle h && h.getOwner().equals(self)) {
                            String to = own.get(h.getName() + h.getDesc());
                            if (to != null) indy.bsmArgs[i] = new Handle(Opcodes.H_INVOKESTATIC, copy, h.getName(), to, false);
                        }
                    }
                } else if (insn instanceof FrameNode frame) {
                    // Frames name the mixin type where this was; they must agree with the
                    // rewritten code, because the writer below does not recompute them.
                    if (frame.local != null) frame.local.replaceAll(t -> self.equals(t) ? target : t);
                    if (frame.stack != null) frame.stack.replaceAll(t -> self.equals(t) ? target : t);
                }
            }
        }
        node.name = copy;
        // The copy no longer extends the mixin's superclass or implements its interfaces;
        // inherited members are reached on the target instead.
        node.superName = "java/lang/Object";
        node.interfaces.clear();
        node.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER;
        node.signature = null;
        node.visibleAnnotations = node.invisibleAnnotations = null;
        // Nest attributes would name the mixin's nest, to which the defined copy does not belong.
        node.nestHostClass = null;
        node.nestMembers = null;
        // Flag 0 writes max sizes and frames as they were read, which relies on the frame rewrite
        // above.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        try {
            // Defined in the target's package and loader, so package and protected members resolve as in the target.
            Class<?> host = Class.forName(Type.getObjectType(target).getClassName(), false, mixin.getClassLoader());
            return MethodHandles.privateLookupIn(host, MethodHandles.lookup()).defineClass(writer.toByteArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
