/*
 * Dialog subclass exposing the constructor that applies a theme resource.
 */
package android.app;

import android.content.Context;

public class CustomDialog extends android.app.Dialog
{
    public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
