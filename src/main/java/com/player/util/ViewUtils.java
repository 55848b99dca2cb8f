/*
 * Small view helpers: a typed lookup of a view by id, and hiding the soft keyboard.
 */
package com.player.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {
   public ViewUtils() {
   }

   public static <T> T findView(Activity activity, int viewId) {
      // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
      // assignment.
      return (T) activity.findViewById(viewId);
   }

   public static <T> T findView(View v, int viewId) {
      return (T) v.findViewById(viewId);
   }

   public static void hideKeyboard(View v) {
      InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");
      if(imm.isActive()) {
         // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED stays up.
         imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
      }

   }
}
