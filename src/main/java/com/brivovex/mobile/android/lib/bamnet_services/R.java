package com.brivovex.mobile.android.lib.bamnet_services;

public final class R {
	public static final class string {
        public static final int applicationENV = 2131165268;
        public static final int mlbTVMockLocationPrefKey = 2131165299;
        public static final int packageName = 2131165304;
        public static final int versionprefix = 2131165334;
        public static final int version = 2131165333;
        public static final int passwordResetTask_ConnectionError = 2131165305;
        public static final int passwordResetTask_InvalidEmail = 2131165306;

        //private settings strings
        public static final int deviceModelPreference = 2131165282;
        public static final int deviceManufacturerPreference = 2131165281;
        public static final int osVersionPreference = 2131165303;
        public static final int appRevisionPreference = 2131165265;
        public static final int appVersionPreference = 2131165266;
        public static final int flashVersionPreference = 2131165285;
        public static final int audioFeedSelectedPref = 2131165269;
        public static final int widgetRefreshSelectedPref = 2131165335;
        public static final int scoreboardRefreshSelectedPref = 2131165323;
        public static final int mlbTVMockPref = 2131165300;
        public static final int mlbTVMockPrefSelectedVal = 2131165301;
        public static final int audioLowMemSelectedPref = 2131165270;
        public static final int mlbExtrasPrefKey = 2131165298;
        public static final int mediapluginSelectedPref = 2131165297;


        // tracking
        public static final int trackingSuite = 2131165332;
	}

	public static final class raw {
		public static final int datarequestconfig_base = 2131099650;
		public static final int datarequestconfig_controlplane = 2131099652;
		public static final int in_app_purchase_identity_format = 2131099655;
	}
	
	public static final class drawable {
        public static final int ic_launcher = 2130837727;
        public static final int progressbar_light = 2130837806;
        public static final int progressbar_dark = 2130837805;
	}
	

}
