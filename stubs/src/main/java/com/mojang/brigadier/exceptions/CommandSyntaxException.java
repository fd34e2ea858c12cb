// Stand-in for Brigadier's CommandSyntaxException: the input names no command the source may run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
