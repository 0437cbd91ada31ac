/*
 * Supplies the fallback view animation used by the cross-fade. The ViewTransition is created
 * lazily on the first animated request from a source other than the memory cache, and that one
 * instance is returned for later such requests. All other cases get NoTransition.
 */
package com.bumptech.glide.request.a;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class ViewAnimationFactory<R> implements TransitionFactory<R> {
   /**
    * Null until the first animated, non-memory-cache request; after that one shared instance.
    */
   private Transition<R> viewTransition;
   private final ViewTransition.ViewTransitionAnimationFactory animationFactory;

   ViewAnimationFactory(ViewTransition.ViewTransitionAnimationFactory animationFactory) {
      this.animationFactory = animationFactory;
   }

   @Override
   public Transition<R> build(DataSource dataSource, boolean animate) {
      Transition<R> transition;
      // Both conditions must hold: a memory-cache hit or animate false each lead to NoTransition.
      if(dataSource != DataSource.MEMORY_CACHE && animate) {
         if(this.viewTransition == null) {
            this.viewTransition = new ViewTransition<>(this.animationFactory);
         }

         transition = this.viewTransition;
      } else {
         transition = NoTransition.get();
      }

      return transition;
   }
}
