// Stand-in for com.otaliastudios:cameraview's grid control (see README): the grids Camera picks.
package com.otaliastudios.cameraview.controls;

public enum Grid {
    OFF, DRAW_3X3
}
