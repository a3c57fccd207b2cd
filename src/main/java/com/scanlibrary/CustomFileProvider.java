package com.scanlibrary;

import d.g.c.b;

public class CustomFileProvider extends b {
}
