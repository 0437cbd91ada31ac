package com.bumptech.glide.request.a;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class i<R> implements f<R> {
   private final i.a a;

   i(i.a animationFactory) {
      this.a = animationFactory;
   }

   @Override
   public boolean a(R resource, f.a viewAdapter) {
      View view = viewAdapter.getView();
      if(view != null) {
         view.clearAnimation();
         view.startAnimation(this.a.a(view.getContext()));
      }

      return false;
   }

   interface a {
      Animation a(Context context);
   }
}
