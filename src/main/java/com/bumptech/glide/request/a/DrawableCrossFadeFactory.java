/*
 * Builds the Drawable transitions that Glide runs when an image arrives. Images from the memory
 * cache get no transition. Other images get a cross-fade from the view's current drawable, or a
 * fallback view animation when the view shows nothing. The Builder wires a fade-in animation
 * factory of the same duration into a ViewAnimationFactory, and that factory supplies the
 * fallback. One animated and one unanimated transition are built lazily and then reused.
 */
package com.bumptech.glide.request.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
   /**
    * Built on first use and then reused for every later animated request, whatever data source
    * those requests have.
    */
   private DrawableCrossFadeTransition animatedTransition;
   /**
    * Built on first use with animate false; its fallback from ViewAnimationFactory is then
    * NoTransition.
    */
   private DrawableCrossFadeTransition unanimatedTransition;
   /**
    * Supplies the fallback used by DrawableCrossFadeTransition when the view has no current
    * drawable.
    */
   private final ViewAnimationFactory<Drawable> viewAnimationFactory;
   private final int duration;
   private final boolean crossFade;

   protected DrawableCrossFadeFactory(ViewAnimationFactory<Drawable> factory, int duration, boolean crossFade) {
      this.viewAnimationFactory = factory;
      this.duration = duration;
      this.crossFade = crossFade;
   }

   @Override
   public Transition<Drawable> build(DataSource dataSource, boolean animate) {
      // Memory-cache hits skip animation entirely; for any other source the animate flag picks one
      // of the two cached transitions.
      return dataSource == DataSource.MEMORY_CACHE ? NoTransition.<Drawable>get() : (animate ? this.getAnimatedTransition(dataSource) : this.getUnanimatedTransition(dataSource));
   }

   private Transition<Drawable> getAnimatedTransition(DataSource dataSource) {
      // The dataSource passed here only matters on the first call, because the built transition is
      // stored and returned from then on.
      if(this.animatedTransition == null) {
         this.animatedTransition = this.buildTransition(dataSource, true);
      }

      return this.animatedTransition;
   }

   private Transition<Drawable> getUnanimatedTransition(DataSource dataSource) {
      if(this.unanimatedTransition == null) {
         this.unanimatedTransition = this.buildTransition(dataSource, false);
      }

      return this.unanimatedTransition;
   }

   private DrawableCrossFadeTransition buildTransition(DataSource dataSource, boolean animate) {
      // The MEMORY_CACHE case was already filtered out in build, so the result depends only on
      // animate: a ViewTransition when true, NoTransition when false.
      Transition<Drawable> defaultTransition = this.viewAnimationFactory.build(dataSource, animate);
      return new DrawableCrossFadeTransition(defaultTransition, this.duration, this.crossFade);
   }

   public static class Builder {
      private boolean crossFade;
      private int duration;
      private ViewAnimationFactory<Drawable> factory;

      public Builder() {
         // A 300 ms duration is used for both the cross-fade and the fallback fade-in.
         this(300);
      }

      public Builder(int duration) {
         this.duration = duration;
         // The fade-in fallback uses the same duration as the cross-fade, so both paths take
         // equally long.
         this.factory = new ViewAnimationFactory<>(new DrawableCrossFadeFactory.FadeInAnimationFactory(duration));
      }

      public DrawableCrossFadeFactory build() {
         // crossFade is never set in this Builder, so it stays false and the cross-fade keeps the
         // old drawable opaque while the new one fades in over it.
         return new DrawableCrossFadeFactory(this.factory, this.duration, this.crossFade);
      }
   }

   private static final class FadeInAnimationFactory implements ViewTransition.ViewTransitionAnimationFactory {
      private final int duration;

      FadeInAnimationFactory(int duration) {
         this.duration = duration;
      }

      @Override
      public Animation build(Context context) {
         // Fades alpha from fully transparent to fully opaque. A new Animation is built for each
         // call, so a fade that is running never shares its state with a new one.
         AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
         animation.setDuration(this.duration);
         return animation;
      }
   }
}
