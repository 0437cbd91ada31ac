package com.bumptech.glide.request.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bumptech.glide.load.DataSource;

public class c implements g<Drawable> {
   private d d;
   private d e_3;
   private final h<Drawable> a;
   private final int b;
   private final boolean c;

   protected c(h<Drawable> factory, int duration, boolean crossFade) {
      this.a = factory;
      this.b = duration;
      this.c = crossFade;
   }

   @Override
   public f<Drawable> a(DataSource dataSource, boolean animate) {
      return dataSource == DataSource.MEMORY_CACHE ? e.b() : (animate ? this.a(dataSource) : this.b(dataSource));
   }

   private f<Drawable> a(DataSource dataSource) {
      if(this.d == null) {
         this.d = this.b(dataSource, true);
      }

      return this.d;
   }

   private f<Drawable> b(DataSource dataSource) {
      if(this.e_3 == null) {
         this.e_3 = this.b(dataSource, false);
      }

      return this.e_3;
   }

   private d b(DataSource dataSource, boolean animate) {
      f<Drawable> defaultTransition = this.a.a(dataSource, animate);
      return new d(defaultTransition, this.b, this.c);
   }

   public static class a {
      private boolean c;
      private int a;
      private h<Drawable> b;

      public a() {
         this(300);
      }

      public a(int duration) {
         this.a = duration;
         this.b = new h<>(new c.b(duration));
      }

      public c a() {
         return new c(this.b, this.a, this.c);
      }
   }

   private static final class b implements i.a {
      private final int a;

      b(int duration) {
         this.a = duration;
      }

      @Override
      public Animation a(Context context) {
         AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
         animation.setDuration(this.a);
         return animation;
      }
   }
}
