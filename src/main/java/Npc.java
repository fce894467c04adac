/*
 * Moving actor on a 34 by 34 tile grid that drifts at constant speed, bounces off the play bounds
 * and off tiles whose low bit differs from its kind, and may change the grid when it touches such
 * a tile. spawn places it on a random tile that is not 1, move advances it by velocity times
 * Game.deltaSeconds and handles bounds and tile hits, isBlocked tests the tiles under it for bit
 * 0x2, and bounceOff swaps velocities with nearby actors. World x and z map to grid cells by
 * adding 17 and truncating. Position lives in the inherited matrix at elements 3 (x) and 11 (z).
 */
import javax.microedition.m3g.Node;

public final class Npc extends NodeWrapper
{
    /**
     * Compared with a tile's low bit, where a mismatch makes the actor bounce; kind 0 also gets
     * radius 1, any other kind 0.5.
     */
    private byte kind;
    /**
     * Chooses what a tile hit does to the grid: 2 clears the tile and sets removed, 1 clears it
     * and sets Game.won with the hit cell, and any other value only bounces.
     */
    private byte behavior;
    boolean removed;
    /**
     * After isBlocked, holds the cell that reported bit 0x2, or the third cell tested when none
     * did.
     */
    int cellX;
    int cellY;
    float velocityX;
    float velocityY;
    private float radius;

    public Npc(Node node, byte kind, byte behavior) {
        super(node);
        this.behavior = behavior;
        this.kind = kind;
        if (kind == 0) {
            radius = 1.0F;
            return;
        }
        radius = 0.5F;
        return;
    }

    final void spawn() {
        // Draws random cells until one whose tile is not 1; the counter rises once per spawn, not
        // once per retry.
        int column = Game.random.nextInt(34);
        int row = Game.random.nextInt(34);
        ++Game.spawnedCount;
        while (Game.tileData[row][column] == 1) {
            column = Game.random.nextInt(34);
            row = Game.random.nextInt(34);
        }

        // Cell to world: column 5 with anchorX 17 gives x = 5 - 17 + 0.5 = -11.5, the tile centre.
        matrix[3] = (float) (column - Game.anchorX) + 0.5F;
        matrix[11] = (float) (row - Game.anchorY) + 0.5F;
        matrix[7] = 2.0F;
        // Speed grows by 0.5 per Game.mode, so mode 2 gives 5.0; odd spawn counts start toward
        // negative x and z.
        velocityX = 4.0F + 0.5F * (float) Game.mode;
        velocityY = 4.0F + 0.5F * (float) Game.mode;
        if (Game.spawnedCount % 2 == 1) {
            velocityX = -velocityX;
            velocityY = -velocityY;
        }
    }


    final void move(int minX, int maxX, int minY, int maxY) {
        // Clamps the predicted centre so the circle stays inside the bounds and flips only the
        // crossed component: with minX -16 and radius 0.5, x -15.8 becomes -15.5 and velocityX
        // reverses.
        float nextX = matrix[3] + velocityX * Game.deltaSeconds;
        float nextY = matrix[11] + velocityY * Game.deltaSeconds;
        if (nextX - radius < (float) minX) {
            nextX = minX + radius;
            velocityX = -velocityX;
        }
        if (nextX + radius >= (float) maxX) {
            nextX = maxX - radius;
            velocityX = -velocityX;
        }

        if (nextY - radius < (float) minY) {
            nextY = minY + radius;
            velocityY = -velocityY;
        }
        if (nextY + radius >= (float) maxY) {
            nextY = maxY - radius;
            velocityY = -velocityY;
        }


        // Within one radius of ±16 the tile tests are skipped and the clamped position is kept.
        if (nextX > 16.0F - radius || nextX < -16.0F + radius) {
            matrix[3] = nextX;
            matrix[11] = nextY;
            return;
        }
        if (nextY > 16.0F - radius || nextY < -16.0F + radius) {
            matrix[3] = nextX;
            matrix[11] = nextY;
            return;
        }
        // leading edge of the NPC in its direction of travel
        float edgeX = nextX;
        float edgeY = nextY;
        if (velocityX < 0.0F) {
            edgeX = nextX - radius;
        }

        if (velocityX > 0.0F) {
            edgeX = nextX + radius;
        }

        if (velocityY < 0.0F) {
            edgeY = nextY - radius;
        }

        if (velocityY > 0.0F) {
            edgeY = nextY + radius;
        }


        // The x test uses the leading x edge at the centre's row; an edge at 3.6 gives column 20.
        int hitX = (int) (edgeX + 17.0F); int hitY = (int) (nextY + 17.0F); new StringBuffer("NPCX move1: ").append(kind).toString();
        // Leaving the grid ends the move without storing the new position.
        if (Game.isOutOfBounds(hitX, hitY)) {
            return;
        }
        int tile = (Game.tileData[hitY][hitX] & 0x1);
        // The grid is changed only for cells 2 to 31 on both axes, so the two outer rings are
        // never altered here.
        if (tile != kind) {
            velocityX = -velocityX;
            if (hitY > 1 && hitY < 32 && hitX > 1 && hitX < 32) {
                switch (behavior) {
                    case 2:
                        // Clears the tile, marks this actor removed, lowers the captured count and
                        // the vertex at hitX + hitY * 34, then writes MazeLevel.colorBytes into
                        // the vertices and rebuilds the strips.
                        Game.tileData[hitY][hitX] = 0;
                        removed = true;
                        Game.capturedCells -= 1.0F;
                        Game.shiftVertexY(hitX + hitY * 34, -11);
                        MazeLevel.vertices.set(0, 4624, MazeLevel.colorBytes);
                        MazeLevel.buildStrips();
                        if (!Game.levelEnding) {
                            // The score drops by 90 per lost percentage point: 40 captured of 100
                            // floor cells, down from 41 percent, costs 90 points. Truncation can
                            // leave the percent unchanged.
                            final int oldPercent = Game.capturedPercent;
                            Game.capturedPercent = (int) (Game.capturedCells / (float) Game.floorCells * 100.0F);
                            Game.score -= (oldPercent - Game.capturedPercent) * 90;
                            break;
                        }
                        break;

                    case 1:
                        // Same grid and score update as case 2, but it records the hit cell and
                        // sets Game.won instead of removed.
                        Game.capturedCells -= 1.0F;
                        Game.tileData[hitY][hitX] = 0;
                        Game.hitX = hitX;
                        Game.hitY = hitY;
                        Game.won = true;
                        Game.shiftVertexY(hitX + hitY * 34, -11);
                        MazeLevel.vertices.set(0, 4624, MazeLevel.colorBytes);
                        MazeLevel.buildStrips();
                        if (!Game.levelEnding) {
                            final int oldPercent = Game.capturedPercent;
                            Game.capturedPercent = (int) (Game.capturedCells / (float) Game.floorCells * 100.0F);
                            Game.score -= (oldPercent - Game.capturedPercent) * 90;
                            break;
                        }
                        break;
                }

            }
        }

        // The z test uses the centre column with the leading z edge and runs even after an x
        // bounce, so a corner can flip both velocities.
        hitX = (int) (nextX + 17.0F); hitY = (int) (edgeY + 17.0F); new StringBuffer("NPCX move2: ").append(kind).append("  yc  ").append(edgeY).append(" dy ").append(velocityY).toString();
        if (Game.isOutOfBounds(hitX, hitY)) {
            return;
        }
        tile = (Game.tileData[hitY][hitX] & 0x1);
        if (tile != kind) {
            velocityY = -velocityY;
            if (hitY > 1 && hitY < 32 && hitX > 1 && hitX < 32) {
                switch (behavior) {
                    case 2:
                        Game.tileData[hitY][hitX] = 0;
                        removed = true;
                        Game.capturedCells -= 1.0F;
                        Game.shiftVertexY(hitX + hitY * 34, -11);
                        MazeLevel.vertices.set(0, 4624, MazeLevel.colorBytes);
                        MazeLevel.buildStrips();
                        if (!Game.levelEnding) {
                            final int oldPercent = Game.capturedPercent;
                            Game.capturedPercent = (int) (Game.capturedCells / (float) Game.floorCells * 100.0F);
                            Game.score -= (oldPercent - Game.capturedPercent) * 90;
                            break;
                        }
                        break;

                    case 1:
                        Game.capturedCells -= 1.0F;
                        Game.tileData[hitY][hitX] = 0;
                        Game.hitX = hitX;
                        Game.hitY = hitY;
                        Game.won = true;
                        Game.shiftVertexY(hitX + hitY * 34, -11);
                        MazeLevel.vertices.set(0, 4624, MazeLevel.colorBytes);
                        MazeLevel.buildStrips();
                        if (!Game.levelEnding) {
                            final int oldPercent = Game.capturedPercent;
                            Game.capturedPercent = (int) (Game.capturedCells / (float) Game.floorCells * 100.0F);
                            Game.score -= (oldPercent - Game.capturedPercent) * 90;
                            break;
                        }
                        break;
                }

            }
        }

        matrix[3] = nextX;
        matrix[11] = nextY;
    }

    /**
     * Returns true when bit 0x2 is set on the centre cell, the leading-x cell or the leading-z
     * cell, checked in that order.
     */
    final boolean isBlocked() {
        float edgeX = matrix[3];
        float edgeY = matrix[11];
        if (velocityX < 0.0F) {
            edgeX = matrix[3] - radius;
        }
        if (velocityX > 0.0F) {
            edgeX = matrix[3] + radius;
        }
        if (velocityY < 0.0F) {
            edgeY = matrix[11] - radius;
        }
        if (velocityY > 0.0F) {
            edgeY = matrix[11] + radius;
        }
        // Expects the actor inside the grid, with x and z between -17 and 17, since the cells are
        // indexed directly.
        cellX = (int) (matrix[3] + 17.0F);
        cellY = (int) (matrix[11] + 17.0F);
        if ((Game.tileData[cellY][cellX] & 0x2) != 0x0) {
            return true;
        }
        cellX = (int) (edgeX + 17.0F);
        cellY = (int) (matrix[11] + 17.0F);
        if ((Game.tileData[cellY][cellX] & 0x2) != 0x0) {
            return true;
        }
        cellX = (int) (matrix[3] + 17.0F);
        cellY = (int) (edgeY + 17.0F);
        return (Game.tileData[cellY][cellX] & 0x2) != 0x0;
    }


    /**
     * Swaps both velocity components with every other actor within Manhattan distance 2; (0, 0)
     * and (1.5, 0.4) are 1.9 apart and swap. The array may contain this actor, which is skipped by
     * identity.
     */
    final void bounceOff(Npc[] array) {
        for (int i = 0; i < array.length; ++i) {
            final Npc npc = array[i];
            if (npc != this) {
                float distX;
                if ((distX = matrix[3] - npc.matrix[3]) < 0.0F) {
                    distX = -distX;
                }
                float distY;
                if ((distY = matrix[11] - npc.matrix[11]) < 0.0F) {
                    distY = -distY;
                }
                if (distX + distY <= 2.0F) {
                    final float swapX = this.velocityX;
                    this.velocityX = array[i].velocityX;
                    array[i].velocityX = swapX;
                    final float swapY = this.velocityY;
                    this.velocityY = array[i].velocityY;
                    array[i].velocityY = swapY;
                }
            }
        }
    }
}
