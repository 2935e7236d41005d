package com.ixdetro.voicetypingtamil;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that Enter on CrossPromotionActivity leads to.
 */
public class MainActivity extends AppCompatActivity
{
}
