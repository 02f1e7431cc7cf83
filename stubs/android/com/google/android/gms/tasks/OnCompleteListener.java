/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener: Play
 * services can't be had on these machines. Only what the app calls.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
