package com.belvotia.app.utility;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886124;

        private string() {
        }
    }

    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131365502;

        private id() {
        }
    }
}
