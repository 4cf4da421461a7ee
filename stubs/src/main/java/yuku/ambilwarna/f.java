// Stand-in for the obfuscated name of AmbilWarnaDialog.OnAmbilWarnaListener, as the colour dialog's callers implement it.
package yuku.ambilwarna;

public interface f {
	void onOk(a_2 dialog, int color);

	void onCancel(a_2 dialog);
}
