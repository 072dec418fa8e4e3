package com.evdelio.mako.banners;

import com.evdelio.mako.Logger;

/**
 * Debug log of the banner system.
 */
public class BannerLogger extends Logger {
}
