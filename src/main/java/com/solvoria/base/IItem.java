/*
 * Declares a cloneable item that reports its title and whether it is a section.
 */
package com.solvoria.base;

public interface IItem extends  Cloneable{
    String getTitle();
    Boolean isSection();
}
