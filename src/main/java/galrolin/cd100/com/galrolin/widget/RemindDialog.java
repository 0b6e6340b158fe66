/*
 * A Dialog that inflates remind_dialog in either constructor and binds its tv_qd TextView through
 * ButterKnife, exposing it through a getter and setter.
 */
package galrolin.cd100.com.galrolin.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import galrolin.cd100.com.galrolin.R;

public class RemindDialog extends Dialog {

    @BindView(R.id.tv_qd)
    TextView tvQd;

    public RemindDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public RemindDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {

        // The content view is set first so that tv_qd exists in the window when ButterKnife.bind
        // looks it up.
        setContentView(R.layout.remind_dialog);
        ButterKnife.bind(this);
    }

    public TextView getTvQd() {
        return tvQd;
    }

    public void setTvQd(TextView tvQd) {
        this.tvQd = tvQd;
    }
}
