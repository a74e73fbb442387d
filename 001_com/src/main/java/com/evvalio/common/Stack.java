package com.evvalio.common;

import java.util.LinkedList;

/**
 * A stack whose top is the first element of the list: push and addFirst put an element on top,
 * pop and removeFirst take it off, peek and getFirst read it, and iteration runs from the top down.
 */
public class Stack<T> extends LinkedList<T>
{
}
