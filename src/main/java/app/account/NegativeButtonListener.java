/*
 * Handles the negative button of a MessageDialog. The dialog is dismissed first, and then the
 * builder's negative listener, if one is set, is called with BUTTON_NEGATIVE. The listener is read
 * at click time.
 */
package app.account;

import android.content.DialogInterface;
import android.view.View;

public class NegativeButtonListener implements View.OnClickListener {
   public final MessageDialog dialog;
   public final MessageDialog.Builder builder;

   public NegativeButtonListener(MessageDialog.Builder builder, MessageDialog dialog) {
      this.builder = builder;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
      DialogInterface.OnClickListener listener = this.builder.negativeListener;
      if(listener != null) {
         listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
      }

   }
}
