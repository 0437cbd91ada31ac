package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class d implements f<Drawable> {
   private final f<Drawable> a;
   private final int b;
   private final boolean c;

   public d(f<Drawable> defaultTransition, int duration, boolean crossFade) {
      this.a = defaultTransition;
      this.b = duration;
      this.c = crossFade;
   }

   @Override
   public boolean a(Drawable drawable, f.a viewAdapter) {
      Drawable currentDrawable = viewAdapter.getCurrentDrawable();
      boolean transitioned;
      if(currentDrawable != null) {
         TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentDrawable, drawable});
         transitionDrawable.setCrossFadeEnabled(this.c);
         transitionDrawable.startTransition(this.b);
         viewAdapter.setDrawable(transitionDrawable);
         transitioned = true;
      } else {
         this.a.a(drawable, viewAdapter);
         transitioned = false;
      }

      return transitioned;
   }
}
