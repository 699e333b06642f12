package com.welrovan.models;

import kotlin.jvm.internal.Intrinsics;

public final class Server {
    private final int serverid;
    private final String name;
    private final String players;
    private final String max_players;
    private final int bonus;

    public Server(int serverid, String name, String players, String max_players, int bonus) {
        this.serverid = serverid;
        this.name = name;
        this.players = players;
        this.max_players = max_players;
        this.bonus = bonus;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Server) {
                Server server = (Server)o;
                // The two ints compare with ==, and the three strings compare null-safely through
                // areEqual.
                if (this.serverid == server.serverid && Intrinsics.areEqual(this.name, server.name) && Intrinsics.areEqual(this.players, server.players) && Intrinsics.areEqual(this.max_players, server.max_players) && this.bonus == server.bonus) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Each step adds a field and then multiplies by 31, and bonus is added last without
        // multiplying. For example, id 1, null strings and bonus 2 give 31, 961, 29791, 923521,
        // then 923523.
        int result = this.serverid * 31;
        String value = this.name;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.players;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.max_players;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        return result + this.bonus;
    }

    public String toString() {
        // Anything that shows a Server as text shows only its name.
        return this.name;
    }
}
