/*
 * Animates a newly loaded Drawable into a view. When the view already shows a drawable, both are
 * layered in a TransitionDrawable that fades from old to new over the set duration. When the view
 * is empty, the work goes to a default transition. The boolean result follows Glide's Transition
 * contract: true means this class already put the drawable on the view.
 */
package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class DrawableCrossFadeTransition implements Transition<Drawable> {
   private final Transition<Drawable> defaultTransition;
   private final int duration;
   /**
    * Passed to TransitionDrawable; when false, the first layer stays fully drawn and the new one
    * fades in on top of it.
    */
   private final boolean crossFade;

   public DrawableCrossFadeTransition(Transition<Drawable> defaultTransition, int duration, boolean crossFade) {
      this.defaultTransition = defaultTransition;
      this.duration = duration;
      this.crossFade = crossFade;
   }

   @Override
   public boolean transition(Drawable drawable, Transition.ViewAdapter viewAdapter) {
      Drawable currentDrawable = viewAdapter.getCurrentDrawable();
      boolean transitioned;
      if(currentDrawable != null) {
         // Layer order matters: index 0 is the old image and index 1 the new one, and
         // startTransition fades from the first layer to the second.
         TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentDrawable, drawable});
         transitionDrawable.setCrossFadeEnabled(this.crossFade);
         transitionDrawable.startTransition(this.duration);
         // The TransitionDrawable, not the bare new drawable, is put on the view; that is why true
         // is returned below.
         viewAdapter.setDrawable(transitionDrawable);
         transitioned = true;
      } else {
         // With nothing to fade from, the default transition may only animate the view, and false
         // tells the caller to set the drawable itself.
         this.defaultTransition.transition(drawable, viewAdapter);
         transitioned = false;
      }

      return transitioned;
   }
}
