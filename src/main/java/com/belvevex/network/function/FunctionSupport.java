package com.belvevex.network.function;

import java.util.HashSet;
import java.util.Set;

/**
 * The function ids the router reports it supports.
 */
public class FunctionSupport {

    public static final Set<Integer> supported = new HashSet<>();

    public static boolean isSupported(int functionId) {
        return supported.contains(functionId);
    }
}
