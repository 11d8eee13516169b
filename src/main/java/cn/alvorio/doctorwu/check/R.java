package cn.alvorio.doctorwu.check;

@SuppressWarnings("WeakerAccess")
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}


        public static final int camera_id = 0x7f04009f;

        public static final int show_fps = 0x7f04045e;
    }


    public static final class id {
        private id() {}


        public static final int any = 0x7f090053;

        public static final int back = 0x7f090060;

        public static final int doneButton = 0x7f0900b3;

        public static final int front = 0x7f0900e6;

        public static final int ivBitmap = 0x7f090111;

        public static final int ivResult = 0x7f090113;

        public static final int takePhotoButton = 0x7f090220;
    }


    public static final class layout {
        private layout() {}


        public static final int activity_doc_scan_v2 = 0x7f0c001c;
    }


    public static final class string {
        private string() {}


        public static final int app_name = 0x7f10003e;

        public static final int save_photo = 0x7f100197;

        public static final int take_photo = 0x7f1001d5;
    }


    public static final class styleable {
        private styleable() {}

        public static final int[] CameraBridgeViewBase = { 0x7f04009f, 0x7f04045e };

        public static final int CameraBridgeViewBase_camera_id = 0;

        public static final int CameraBridgeViewBase_show_fps = 1;
    }
}
