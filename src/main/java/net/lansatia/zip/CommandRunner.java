package net.lansatia.zip;

class CommandRunner {
    Process process;
    final StringBuilder errors = new StringBuilder();
}
