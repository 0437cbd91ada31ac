package com.bumptech.glide.request.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public abstract class a<R> implements g<R> {
   private final g<Drawable> a;

   public a(g<Drawable> drawableFactory) {
      this.a = drawableFactory;
   }

   @Override
   public f<R> a(DataSource dataSource, boolean animate) {
      f<Drawable> drawableTransition = this.a.a(dataSource, animate);
      return new a_2(drawableTransition);
   }

   protected abstract Bitmap a(R resource);

   private class a_2 implements f<R> {
      private final f<Drawable> b;

      public a_2(f<Drawable> drawableTransition) {
         this.b = drawableTransition;
      }

      @Override
      public boolean a(R resource, f.a viewAdapter) {
         Resources resources = viewAdapter.getView().getResources();
         BitmapDrawable drawable = new BitmapDrawable(resources, com.bumptech.glide.request.a.a.this.a(resource));
         return this.b.a(drawable, viewAdapter);
      }
   }
}
