package com.hw.photomovie;

public final class R {
	private R() {
	}

	/**
	 * Dimension values
	 */
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165267;
		public static final int activity_vertical_margin = 2131165268;

		private dimen() {
		}
	}


	public static final class drawable {
		public static final int ovrl01;
		public static final int ovrl02;
		public static final int ovrl03;
		public static final int ovrl04;
		public static final int ovrl05;
		public static final int ovrl06;
		public static final int ovrl07;
		public static final int ovrl08;
		public static final int ovrl09;
		public static final int ovrl10;
		public static final int watermark;
		static {
			ovrl01 = 2131231004;
			ovrl02 = 2131231005;
			ovrl03 = 2131231006;
			ovrl04 = 2131231007;
			ovrl05 = 2131231008;
			ovrl06 = 2131231009;
			ovrl07 = 2131231010;
			ovrl08 = 2131231011;
			ovrl09 = 2131231012;
			ovrl10 = 2131231013;
			watermark = 2131231049;
		}

		private drawable() {
		}
	}

	public static final class id {
		public static final int iv_overlay = 2131362016;
		public static final int rl_overlay = 2131362146;

		private id() {
		}
	}

	public static final class layout {
		public static final int overlay_layout = 2131558541;

		private layout() {
		}
	}

	public static final class string {
		public static final int action_settings = 2131886120;
		public static final int app_name = 2131886126;
		public static final int hello_world = 2131886199;

		private string() {
		}
	}
}
