/*
 * Plays an Android view Animation on the target view when a resource arrives. The Animation itself
 * comes from a small factory interface, so a fresh Animation is built with the view's context each
 * time.
 */
package com.bumptech.glide.request.a;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bumptech.glide.request.transition.Transition;

public class ViewTransition<R> implements Transition<R> {
   private final ViewTransitionAnimationFactory animationFactory;

   ViewTransition(ViewTransitionAnimationFactory animationFactory) {
      this.animationFactory = animationFactory;
   }

   @Override
   public boolean transition(R resource, Transition.ViewAdapter viewAdapter) {
      View view = viewAdapter.getView();
      // A view adapter with no view is skipped quietly; false is still returned.
      if(view != null) {
         // Clears any running animation first, so quick successive loads restart the animation and
         // do not stack.
         view.clearAnimation();
         view.startAnimation(this.animationFactory.build(view.getContext()));
      }

      // Never sets the resource itself, so the caller must always put it on the view.
      return false;
   }

   interface ViewTransitionAnimationFactory {
      Animation build(Context context);
   }
}
