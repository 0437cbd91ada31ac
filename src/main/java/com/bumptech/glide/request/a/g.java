package com.bumptech.glide.request.a;

import com.bumptech.glide.load.DataSource;

/**
 * Builds the transition for a loaded resource (Glide 4.8.0's TransitionFactory, here against f).
 */
public interface g<R> {
   f<R> a(DataSource dataSource, boolean isFirstResource);
}
