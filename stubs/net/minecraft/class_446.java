// Stand-in for the host (Minecraft): VideoOptionsScreen; its video options are not rebuilt.
package net.minecraft;

public class class_446 extends class_4667 {
    public class_446(class_437 parent, class_315 gameOptions) {
        super(parent, gameOptions, class_2561.method_43471("options.videoTitle"));
    }

    @Override
    protected void method_60325() {
    }
}
