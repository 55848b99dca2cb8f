package com.lanlevan.panoplayer_module;

public final class R {

    public static final class raw {
        public static final int fragmentshaderreal3d = 2131099649;
        public static final int fragmentshadervideoreal3d = 2131099650;
        public static final int fragshader4fisheye = 2131099651;
        public static final int fragshader4fisheyevideo = 2131099652;
        public static final int fragshaderpi = 2131099653;
        public static final int fragshaderpi2_fog = 2131099654;
        public static final int fragshaderstitch = 2131099655;
        public static final int fragshaderstitchvideo = 2131099656;
        public static final int fragshadervi = 2131099657;
        public static final int machines = 2131099658;
        public static final int vertexshader = 2131099659;
        public static final int vertexshader4fisheye = 2131099660;
        public static final int vertexshaderreal3d = 2131099661;
        public static final int vertexshaderstitch = 2131099662;
    }
}
