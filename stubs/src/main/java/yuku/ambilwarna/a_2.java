// Stand-in for the obfuscated name of AmbilWarna's colour dialog: hands on to yuku.ambilwarna.AmbilWarnaDialog.
package yuku.ambilwarna;

import android.content.Context;

public class a_2 {
	private final AmbilWarnaDialog dialog;

	public a_2(Context context, int color, final f listener) {
		dialog = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			public void onOk(AmbilWarnaDialog d, int picked) { listener.onOk(a_2.this, picked); }

			public void onCancel(AmbilWarnaDialog d) { listener.onCancel(a_2.this); }
		});
	}

	public void c() { dialog.show(); }
}
