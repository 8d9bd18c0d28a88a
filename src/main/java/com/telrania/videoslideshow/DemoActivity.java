package com.telrania.videoslideshow;

import androidx.appcompat.app.AppCompatActivity;

public class DemoActivity extends AppCompatActivity {
    public static boolean LOCAL_THEME;
}
