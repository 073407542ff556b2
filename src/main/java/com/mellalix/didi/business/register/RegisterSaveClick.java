/*
 * Click listener that stores the trimmed phone, password and repeated password text in perf3 under
 * "phone", "passworld" and "repasswold", then finishes the Register screen.
 */
package com.mellalix.didi.business.register;

import android.view.View;

class RegisterSaveClick implements View.OnClickListener {
    final Register register;

    RegisterSaveClick(Register register) {
        this.register = register;
    }

    @Override
    public void onClick(View v) {
        // Each value gets its own edit() and commit(), so there are three separate synchronous
        // writes, and all of them finish before finish() runs.
        register.perf3.edit().putString("phone", register.phoneEdit.getText().toString().trim()).commit();
        register.perf3.edit().putString("passworld", register.passwordEdit.getText().toString().trim()).commit();
        register.perf3.edit().putString("repasswold", register.repasswordEdit.getText().toString().trim()).commit();
        register.finish();
    }
}
