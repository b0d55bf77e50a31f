package me.dm7.barcodescanner.core;

public final class R {

    public static final class color {
        public static final int possible_result_points = 2131099896;
        public static final int viewfinder_border = 2131099973;
        public static final int viewfinder_laser = 2131099974;
        public static final int viewfinder_mask = 2131099975;
        public static final int viewfinder_mask2 = 2131099976;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_scanner_line2 = 2131230925;

        private drawable() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131296393;
        public static final int view_finder_view = 2131296866;

        private id() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361813;
        public static final int viewfinder_border_length_1 = 2131361814;
        public static final int viewfinder_border_width = 2131361815;
        public static final int viewfinder_border_width_1 = 2131361816;

        private integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131492989;

        private layout() {
        }
    }

    private R() {
    }
}
