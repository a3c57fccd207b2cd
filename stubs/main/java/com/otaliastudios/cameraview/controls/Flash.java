// Stand-in for com.otaliastudios:cameraview's flash control (see README): the modes Camera picks.
package com.otaliastudios.cameraview.controls;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
