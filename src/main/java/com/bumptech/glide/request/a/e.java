package com.bumptech.glide.request.a;

/**
 * A transition that does nothing (Glide 4.8.0's NoTransition, here against f).
 */
public class e<R> implements f<R> {
   static final e<?> a = new e<>();

   @SuppressWarnings("unchecked")
   public static <R> f<R> b() {
      return (f<R>) a;
   }

   @Override
   public boolean a(R resource, f.a viewAdapter) {
      return false;
   }
}
