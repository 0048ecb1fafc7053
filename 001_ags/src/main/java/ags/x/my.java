/*
 * Holds a single static flag c shared across the package, false until some code sets it.
 */
package ags.x;

/**
 * The updater's flow flag: false is the normal path.
 */
class my {

    static boolean c;
}
