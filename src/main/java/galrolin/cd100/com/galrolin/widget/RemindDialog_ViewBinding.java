/*
 * Binds and unbinds RemindDialog's tvQd field: construction looks up tv_qd under the dialog's
 * decor view or a given root and assigns it, and unbind clears both that field and the held
 * target.
 */
package galrolin.cd100.com.galrolin.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import galrolin.cd100.com.galrolin.R;

public class RemindDialog_ViewBinding implements Unbinder {
  private RemindDialog target;

  @UiThread
  public RemindDialog_ViewBinding(RemindDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindDialog_ViewBinding(RemindDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming field 'tvQd', if the view is absent or is not a
    // TextView.
    target.tvQd = Utils.findRequiredViewAsType(source, R.id.tv_qd, "field 'tvQd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindDialog target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQd = null;
  }
}
