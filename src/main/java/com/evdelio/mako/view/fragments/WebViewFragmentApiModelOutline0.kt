package com.evdelio.mako.view.fragments
