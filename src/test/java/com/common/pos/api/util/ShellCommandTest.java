package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The terminal's shell commands: a command's whole output comes back, also when it is more than
 * a pipe holds, together with its error output and exit code.
 */
public class ShellCommandTest {

    @Test(timeout = 30000)
    public void largeOutputComesBackWhole() {
        ShellCommand.CommandResult result = ShellCommand.execCommand(
                "i=0; while [ $i -lt 20000 ]; do echo line$i; echo err$i >&2; i=$((i+1)); done; exit 3", false);

        assertEquals(3, result.result);
        assertEquals(20000, result.successMsg.split("line", -1).length - 1);
        assertEquals(20000, result.errorMsg.split("err", -1).length - 1);
    }
}
