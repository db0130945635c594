package com.brinovan.videodownloader;

// SKELETON: filled in by its issue
public class PlayerActivity extends PlayerAdActivity {
}
