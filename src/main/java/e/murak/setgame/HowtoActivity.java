/*
 * Shows the static how-to layout and adds nothing to the parent's onCreate beyond naming
 * activity_howto.
 */
package e.murak.setgame;

import android.os.Bundle;

public class HowtoActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getView() {
        return R.layout.activity_howto;
    }
}
