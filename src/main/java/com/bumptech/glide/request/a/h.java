package com.bumptech.glide.request.a;

import com.bumptech.glide.load.DataSource;

public class h<R> implements g<R> {
   private f<R> b;
   private final i.a a;

   h(i.a animationFactory) {
      this.a = animationFactory;
   }

   @Override
   public f<R> a(DataSource dataSource, boolean animate) {
      f<R> transition;
      if(dataSource != DataSource.MEMORY_CACHE && animate) {
         if(this.b == null) {
            this.b = new i<>(this.a);
         }

         transition = this.b;
      } else {
         transition = e.b();
      }

      return transition;
   }
}
