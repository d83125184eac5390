package com.torbenia.ulm;

public final class R {
	private R() {}
	
	public static final class string {
		public static int app_name = 0x7f040000;

		private string() {}
	}
	public static final class layout {
		public static int main = 0x7f030000;

		private layout() {}
	}
	public static final class id {
		public static int freecellview = 0x7f020000;

		private id() {}
	}
	public static final class drawable {
	    public static int ic_launcher = 0x7f010000;

	    private drawable() {}
	}
}
