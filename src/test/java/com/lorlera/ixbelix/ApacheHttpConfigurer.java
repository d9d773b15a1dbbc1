package com.lorlera.ixbelix;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric plugin (META-INF/services): android-all carries a few org.apache.http classes of its
 * own (SSLSocketFactory, HttpParams, ...) that would shadow httpclient's inside the sandbox and
 * break it (https fails with IncompatibleClassChangeError). The sandbox leaves that package to the
 * class path, so httpclient and httpcore load whole.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer {

    public ApacheHttpConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
