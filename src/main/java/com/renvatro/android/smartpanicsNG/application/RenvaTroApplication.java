package com.renvatro.android.smartpanicsNG.application;

import android.app.Application;
import android.content.Context;

public class RenvaTroApplication extends Application {
    public static RenvaTroApplication instance;
    public static RenvaTroApplication getInstance() { return instance; }
    @Override
    public void onCreate() { super.onCreate(); instance = this; }
}
