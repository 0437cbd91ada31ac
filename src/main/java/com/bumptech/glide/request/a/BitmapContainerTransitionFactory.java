/*
 * Adapts a Drawable transition so it can animate any resource type that holds a Bitmap. Each build
 * call asks the wrapped Drawable factory for a transition and wraps it in an inner adapter. When
 * that adapter runs, it pulls the Bitmap out through the subclass's getBitmap, wraps it in a
 * BitmapDrawable and hands it to the Drawable transition with the same view adapter.
 */
package com.bumptech.glide.request.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public abstract class BitmapContainerTransitionFactory<R> implements TransitionFactory<R> {
   /**
    * Supplies the real Drawable transition; this class only converts the resource before
    * delegating to it.
    */
   private final TransitionFactory<Drawable> drawableFactory;

   public BitmapContainerTransitionFactory(TransitionFactory<Drawable> drawableFactory) {
      this.drawableFactory = drawableFactory;
   }

   @Override
   public Transition<R> build(DataSource dataSource, boolean animate) {
      // A new adapter is made on every build, but the Drawable factory decides whether it returns
      // a cached transition.
      Transition<Drawable> drawableTransition = this.drawableFactory.build(dataSource, animate);
      return new BitmapGlideAnimation(drawableTransition);
   }

   /**
    * Subclasses extract the Bitmap shown for a resource; the result is wrapped as-is in a
    * BitmapDrawable.
    */
   protected abstract Bitmap getBitmap(R resource);

   private class BitmapGlideAnimation implements Transition<R> {
      private final Transition<Drawable> drawableTransition;

      public BitmapGlideAnimation(Transition<Drawable> drawableTransition) {
         this.drawableTransition = drawableTransition;
      }

      @Override
      public boolean transition(R resource, Transition.ViewAdapter viewAdapter) {
         // The view's Resources give the BitmapDrawable the screen density, so the bitmap is
         // scaled as the view would show it.
         Resources resources = viewAdapter.getView().getResources();
         BitmapDrawable drawable = new BitmapDrawable(resources, getBitmap(resource));
         // Returns the delegate's result unchanged, so the caller's rule on whether the resource
         // was already set still holds.
         return this.drawableTransition.transition(drawable, viewAdapter);
      }
   }
}
