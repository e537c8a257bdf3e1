/*
 * Pairs a cube type with a display sprite and a weight, choosing the sprite by
 * StageScreen.currentTopic. Topics 1 and 4 reuse Cube's shared images, so Cube.loadImages must
 * have run. Topic 3 loads each image by name. Any other topic leaves sprite null.
 */
package com.fenrivio.game1110;

public class CubeSlot {
    int type;

    AnimatedSprite sprite;

    /**
     * 0 for types 9 and above, 2 for types 7 and 8, and 1 for the plain types.
     */
    int weight;

    CubeSlot(int type) {
        this.type = type;
        switch (StageScreen.currentTopic) {
            case 1:
            case 4:
                switch (this.type) {
                    case 7:
                        this.sprite = new AnimatedSprite(Cube.getCubeImage(this.type), 6, Cube.bombSequence);
                        break;
                    case 8:
                        this.sprite = new AnimatedSprite(Cube.getCubeImage(this.type), 3);
                        break;
                    case 9:
                        // Type 9 has no case in Cube.getCubeImage, so its image is loaded by name
                        // in this topic too.
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage("arrow_move"), 1);
                        break;
                    case 10:
                        this.sprite = new AnimatedSprite(Cube.getCubeImage(this.type), 4);
                        break;
                    case 11:
                        this.sprite = new AnimatedSprite(Cube.getCubeImage(this.type), 5, Cube.starSequence);
                        break;
                    default:
                        this.sprite = new AnimatedSprite(Cube.getCubeImage(this.type), 3);
                        break;
                }
                break;
            case 3:
                switch (this.type) {
                    case 7:
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage("bomb"), 6);
                        break;
                    case 8:
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage("thunder"), 3);
                        break;
                    case 9:
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage("arrow_move"), 1);
                        break;
                    case 10:
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage("cube_selector"), 4);
                        break;
                    case 11:
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage("star"), 5, Cube.starSequence);
                        break;
                    default:
                        this.sprite = new AnimatedSprite(AnimatedSprite.loadImage(new StringBuffer().append("cube_")
                                .append(this.type).toString()), 3);
                        break;
                }
                break;
            default:
                break;
        }

        // The weight does not depend on the topic, so it is set even when sprite stays null.
        if (this.type >= 9) {
            this.weight = 0;
            return;
        }
        switch (this.type) {
            case 7:
            case 8:
                this.weight = 2;
                break;
            default:
                this.weight = 1;
                break;
        }
    }

    /**
     * Leaves type and weight at 0 and sprite null.
     */
    public CubeSlot() {
    }
}
