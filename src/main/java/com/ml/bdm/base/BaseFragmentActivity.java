package com.ml.bdm.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of HomeActivity and LoginOrRegisterActivity. Its onCreate sets no content view, because
 * the subclasses request window features after super.onCreate and then set their own.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
