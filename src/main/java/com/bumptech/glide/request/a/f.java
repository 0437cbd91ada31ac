package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

public interface f<R> {
   boolean a(R resource, f.a viewAdapter);

   public interface a {
      View getView();

      @Nullable
      Drawable getCurrentDrawable();

      void setDrawable(Drawable drawable);
   }
}
