/**
 * Actors form a singly linked list from firstActor through next2, which the nearest-target search
 * walks.
 */
final class Actor implements Updatable, Renderable {
	int facing = 1;
	int maxHealth;
	int state;
	private static int cinematicStep;
	private static int cinematicTimer;
	boolean active;
	static int score;
	private int labelIndex = -1;
	private static int deathCount;
	Actor next2;
	private Actor linkedActor = null;
	int groupId;
	boolean dead = false;
	boolean active2 = false;
	int airTime = 0;
	int attackTimer3 = 0;
	private int lastAnimCount;
	private int lastAnim;
	private int anchorOffsetX, anchorOffsetY;
	int type;
	boolean isShielded;
	int posX, posY;
	private int depth;
	int screenX, mapY;
	int flags3;
	boolean hasKeyItem;
	int[] stats;
	int[] bounds;
	public Animator animator;
	private int animIndex = 0;
	static boolean holdPosition = false;
	static boolean autoAttack = false;
	private static boolean[] flags = null;
	static boolean[] pelletsEaten = null;
	private static int[] dirMask = null;
	private static Animator camera;
	private boolean[] flags2 = null;
	static Actor firstActor = null;
	/**
	 * Shared static buffer; any caller may overwrite it, as computeBounds does in state 2.
	 */
	public static int[] scratch = new int[4];
	static int ghostTimer;
	private static Actor[] playerUnits = new Actor[10];
	private static boolean attackPending, busy;
	static int activeCount;
	private int ammo;
	private static int combo;
	static int globalState;
	private static int direction;
	private static int menuIndex;
	private static int lastMoveState;
	private static int randomAction;
	private static Actor focusActor = null;
	private static int velX, velY;
	private int frameTimer;
	static boolean bossActive = false;
	private static int ammoCount, ability, baseY, coins;
	private static boolean initialized2 = false;
	private static boolean soundOn = false;
	/**
	 * Unit steps indexed by direction; both arrays must stay the same length.
	 */
	private static int[] deltaX = {0, 0, -1, 1}, deltaY = {-1, 1, 0, 0};
	private static boolean eatingMode;
	private static int chaseTimer;
	private static int fallVelocity;
	public static boolean autoMove = false;
	private Actor attackTarget = null;
	public static boolean dialogOpen = false;
	private static boolean hudVisible = false;
	private static Actor bossActor2;
	private static boolean stageLockA, stageLockB;
	private static int burstCount;
	private static int lastMenuSelection;
	private int timer;
	private static int lastChoice;
	int cooldown;
	static Actor carriedUnit;
	private static boolean cameraLocked;
	private static Actor companionActor;

	final void setState(int newState) {
		if (hudVisible && Game.menuState == 14) {
			Game.menuState = 0;
		}

		int anim = 0;
		// Holds the previous state before it is overwritten. Case 16 reads it to stay in state 40.
		globalState = this.state;
		int ammoIdx = -1;
		if (this.state != newState) {
			new StringBuffer().append("MCstate==").append(newState); //调试用，结果未使用
		}

		this.state = newState;
		// -1 means no attack; only states that set ammoCount run the attack-table block below.
		ammoCount = -1;
		//动画方向判定
		if ((newState == 11 || newState == 12 || newState == 13 || newState == 14) && !isShielded && this.shouldReverseDirection()) {
			// Toggles facing between 0 and 1.
			this.facing = (this.facing + 1) % 2;
		}

		if (this.isTargetable()) {
			this.resetAimAll();
		}
		// Input 33 is kept only for states 38 and 39.
		if(newState != 39 && newState != 38) {
			Game.resetInput(33);
		}

		switch (newState) { //动作选择
			case 0:
				if (this.isShielded) {
					ammoIdx = 92 + this.facing;
				} else if (dialogOpen) {
					ammoIdx = 80 + this.facing;
				} else if (autoMove) {
					ammoIdx = 66 + this.facing;
				} else {
					ammoIdx = 1 + this.facing;
				}
				break;
			case 1:
				if (this.isShielded) {
					hudVisible = true;
					this.active = true;
					if (this.active) {
						ammoIdx = 98 + direction;
						if (direction == 3) {
							this.facing = 1;
						} else {
							this.facing = 0;
						}
					} else {
						ammoIdx = 93 + direction;
					}
				} else if (dialogOpen) {
					hudVisible = false;
					this.active = false;
					if (direction != 2 && direction != 3) {
						// The recursive call completes the switch to state 0. This call then
						// leaves the state at 0 and plays nothing, since ammoIdx is still -1.
						this.setState(0);
					} else {
						ammoIdx = 83 + this.facing;
					}
				} else if (autoMove) {
					hudVisible = false;
					this.active = false;
					ammoIdx = 66 + this.facing;
				} else {
					hudVisible = false;
					this.active = false;
					ammoIdx = 3 + this.facing;
				}
				break;
			case 2:
				eatingMode = false;
				if (cameraLocked) {
					if (dialogOpen) {
						int[] box = scratch;
						this.animator.getSprite().computeBounds(box, this.animator.getFrame(), this.animator.getTransform(), this.screenX, this.mapY, this.flags3);
						// Subtraction binds before the shift, so the box height is converted to
						// fixed point, e.g. height 20 adds 5120.
						this.posY += box[3] - box[1] << 8;
						this.setState3Helper();
					}

					ammoIdx = 121 + this.facing;
					this.isShielded = false;
					hudVisible = false;
					this.resetMovement();
					autoMove = false;
				} else if (dialogOpen) {
					ammoIdx = 87 + this.facing;
					eatingMode = true;
					chaseTimer = 0;
					fallVelocity = 0;
				} else if (this.isShielded) {
					ammoIdx = 69 + this.facing;
					eatingMode = true;
					fallVelocity = 0;
				} else if (autoMove) {
					ammoIdx = 69 + this.facing;
				} else {
					ammoIdx = 21 + this.facing;
				}

				cinematicStep = -1;
				cinematicTimer = -1;
				anim = 1;
				this.spawnAt();
				Game.playSound(0, 4, false);
				break;
			case 3:
				ammoIdx = 56 + this.facing;
				anim = 1;
				break;
			case 4:
				if (dialogOpen) {
					this.active = true;
					ammoIdx = 86 + this.facing;
				} else if (autoMove) {
					ammoIdx = 68 + this.facing;
				} else {
					this.active = false;
					if (this.isShielded) {
						ammoIdx = 103 + this.facing;
					} else {
						ammoIdx = 23 + this.facing;
					}
				}

				anim = 1;
				this.timer = 999999;
				Game.playSound(0, 3, false);
				break;
			case 5:
				anim = 1;
				this.active = true;
				ammoIdx = 41 + this.facing;
				break;
			case 6:
				anim = 1;
				this.active = true;
				ammoIdx = 39 + this.facing;
				Game.playSound(0, 7, false);
				break;
			case 7:
				ammoIdx = 4 + this.facing;
				break;
			case 8:
				ammoIdx = 26 + this.facing;
				anim = 1;
				break;
			case 9:
				ammoIdx = 24 + this.facing;
				anim = 1;
				break;
			case 10:
				ammoIdx = 25 + this.facing;
				anim = 1;
				this.cooldown = 3000;
				this.ammo = 3000;
				break;
			case 11:
				this.active = false;
				if (this.isShielded) {
					Actor nearest = new Actor();
					int nearestDist = -1;
					Actor actor = firstActor;
					//寻找距离最近的type为45的actor
					while (actor != null) {
						if (actor.type == 45 && actor != this && !actor.dead) {
							// The first match seeds nearestDist, so the comparison below sees an
							// equal value and keeps it.
							if (nearestDist == -1) {
								// Positions are fixed point with 8 fractional bits. Adding 128
								// rounds to the nearest whole unit before the shift, e.g. 4736
								// (18.5) + 128 = 4864 >> 8 = 19.
								nearestDist = Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8,
										actor.posX + 128 >> 8, actor.posY + 128 >> 8);
								nearest = actor;
							}
							if (Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8,
									actor.posX + 128 >> 8, actor.posY + 128 >> 8) < nearestDist) {
								nearestDist = Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8,
										actor.posX + 128 >> 8, actor.posY + 128 >> 8);
								nearest = actor;
							}
							actor = actor.next2;
						} else {
							actor = actor.next2;
						}
					}

					// Both x branches give the same result. It is 44 when the vertical gap is
					// larger and the target has the greater y, and 43 when the vertical gap is
					// larger and the target has the smaller y. Otherwise, ties included, it is 42.
					// 22500 is 150 squared.
					if (nearest != null && nearestDist <= 22500) {
						if (nearest.posX > this.posX) {
							if (nearest.posY > this.posY) {
								if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
									ammoIdx = 44;
								} else {
									ammoIdx = 42;
								}
							} else if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
								ammoIdx = 43;
							} else {
								ammoIdx = 42;
							}
						} else if (nearest.posY > this.posY) {
							if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
								ammoIdx = 44;
							} else {
								ammoIdx = 42;
							}
						} else if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
							ammoIdx = 43;
						} else {
							ammoIdx = 42;
						}
					} else {
						ammoIdx = 42 + this.facing;
					}
				} else if (dialogOpen) {
					ammoIdx = 84 + this.facing;
					ammoCount = 14;
				} else if (autoMove) {
					ammoIdx = 67 + this.facing;
					ammoCount = 14;
				} else {
					if (autoAttack) {
						ammoIdx = 127 + this.facing;
					} else {
						ammoIdx = 5 + this.facing;
					}

					ammoCount = 0;
				}

				this.resetAttackState();
				anim = 1;
				break;
			case 12:
				if (dialogOpen) {
					ammoIdx = 85 + this.facing;
					ammoCount = 15;
				} else {
					if (autoAttack) {
						ammoIdx = 128 + this.facing;
					} else {
						ammoIdx = 6 + this.facing;
					}

					ammoCount = 1;
				}

				anim = 1;
				this.active = false;
				this.resetAttackState();
				break;
			case 13:
				if (autoAttack) {
					ammoIdx = 129 + this.facing;
				} else {
					ammoIdx = 7 + this.facing;
				}

				anim = 1;
				ammoCount = 2;
				this.active = false;
				this.resetAttackState();
				break;
			case 14:
				if (autoAttack) {
					ammoIdx = 130 + this.facing;
				} else {
					ammoIdx = 8 + this.facing;
				}

				anim = 1;
				ammoCount = 3;
				this.active = false;
				this.resetAttackState();
				break;
			case 15:
				ammoIdx = 30 + this.facing;
				anim = 1;
				ammoCount = 11;
				this.resetAttackState();
				break;
			case 16:
				// Coming from state 40 the state is restored and ammoIdx stays -1, so no animation
				// change happens.
				if (globalState == 40) {
					this.state = globalState;
				} else {
					ammoIdx = 54 + this.facing;
					anim = 1;
				}
				break;
			case 17:
				ammoIdx = 55 + this.facing;
				anim = 1;
				break;
			case 18:
				ammoIdx = 10 + this.facing;
				anim = 1;
				ammoCount = 4;
				this.resetAttackState();
				this.active = false;
				break;
			case 19:
				ammoIdx = 14 + this.facing;
				anim = 1;
				ammoCount = 8;
				this.resetAttackState();
				this.active = false;
				break;
			case 20:
				ammoIdx = 12 + this.facing;
				anim = 1;
				ammoCount = 6;
				this.resetAttackState();
				this.active = false;
				break;
			case 21:
				ammoIdx = 15 + this.facing;
				anim = 1;
				ammoCount = 9;
				this.resetAttackState();
				this.active = false;
				break;
			case 22:
				ammoIdx = 13 + this.facing;
				anim = 1;
				ammoCount = 7;
				this.resetAttackState();
				break;
			case 23:
				ammoIdx = 11 + this.facing;
				anim = 1;
				ammoCount = 5;
				this.resetAttackState();
				this.active = false;
				break;
			case 24:
				ammoIdx = 27 + this.facing;
				anim = 1;
				ammoCount = 10;
				this.resetAttackState();
				this.active = false;
				break;
			case 25:
				ammoIdx = 28 + this.facing;
				anim = 0;
				ammoCount = 10;
				this.active = false;
				break;
			case 26:
				ammoIdx = 29 + this.facing;
				anim = 1;
				ammoCount = 10;
				this.active = false;
				break;
			case 27:
				bossActive = true;
				ammoIdx = 112 + this.facing;
				anim = 1;
				Game.effectTimer = 15;
				Game.effectDuration = 15;
				Game.playSound(0, 39, false);
				break;
			case 28:
				ammoIdx = 113 + this.facing;
				anim = 0;
				Actor target;
				(target = bossActor2).posX = Animator.getAnchorX(1) - -100 << 8;
				target.posY = Animator.getAnchorY(1) + 180 << 8;
				target.depth = Game.player.depth;
				target.animIndex = 2;
				target.facing = 1;
				target.active2 = false;
				target.dead = false;
				camera.play(1, 1);
				target.setState3(0);
				break;
			case 29:
				ammoIdx = 114 + this.facing;
				ammoCount = 16;
				anim = 1;
				break;
			case 30:
				ammoCount = 18;
				ammoIdx = 115 + this.facing;
				anim = 1;
				holdPosition = true;
				Game.playSound(0, 5, false);
				initScratchArrays();
				break;
			case 31:
				ammoIdx = 31 + this.facing;
				anim = 1;
				break;
			case 32:
				ammoIdx = 32 + this.facing;
				Game.playSound(0, 7, false);
				break;
			case 33:
				ammoIdx = 33 + this.facing;
				Game.playSound(0, 26, false);
				anim = 1;
				break;
			case 34:
				ammoIdx = 51 + this.facing;
				this.active = true;
				stageLockA = true;
				stageLockB = true;
				break;
			case 35:
				ammoIdx = 52 + this.facing;
				this.active = true;
				anim = 1;
				Game.playSound(0, 26, false);
				break;
			case 36:
				if (focusActor.stats[45] != 22 && focusActor.stats[45] != 25) {
					ammoIdx = 23 + this.facing;
					Game.playSound(0, 3, false);
				} else {
					ammoIdx = 53 + this.facing;
					Game.playSound(0, 3, false, 8);
					Game.playSound(0, 3, false, 20);
					Game.playSound(0, 3, false, 35);
				}

				anim = 1;
				this.active = false;
				break;
			case 37:
				Game.actionEnabled = false;
				if (autoAttack) {
					ammoIdx = 133 + this.facing;
				} else {
					ammoIdx = 16 + this.facing;
				}

				Game.playSound(0, 33, false);
				anim = 1;
				break;
			case 38:
				if (autoAttack) {
					ammoIdx = 134 + this.facing;
				} else {
					ammoIdx = 17 + this.facing;
				}

				anim = 1;
				break;
			case 39:
				if (autoAttack) {
					ammoIdx = 135 + this.facing;
				} else {
					ammoIdx = 18 + this.facing;
				}
				break;
			case 40:
				if (autoAttack) {
					ammoIdx = 136 + this.facing;
				} else {
					ammoIdx = 19 + this.facing;
				}

				ammoCount = 12;
				anim = 1;
				Game.playSound(0, 24, false);
				break;
			case 41:
				ammoIdx = 91 + this.facing;
				anim = 1;
				break;
			case 42:
				ammoIdx = 57;
				Game.triggerEvent(7);
				break;
			case 43:
				ammoCount = 13;
				ammoIdx = 58;
				anim = 1;
				break;
			case 44:
				this.hudVisible = false;
				this.active = false;
				if (direction != 2 && direction != 3) {
					// As in case 1, a non-horizontal direction hands over to state 42 and this
					// call plays no animation of its own.
					this.setState(42);
				} else {
					ammoIdx = 62 + this.facing;
				}
				break;
			case 45:
				ammoIdx = 63 + this.facing;
				anim = 1;
				Game.playSound(0, 3, false);
				break;
			case 46:
				ammoIdx = 64;
				anim = 1;
				break;
			case 47:
				ammoIdx = 59 + this.facing;
				anim = 1;
				break;
			case 48:
				ammoIdx = 60 + this.facing;
				anim = 1;
				break;
			case 49:
				ammoIdx = 60 + this.facing;
				anim = 0;
				break;
			case 50:
				ammoCount = 17;
				ammoIdx = 61 + this.facing;
				anim = 1;
				break;
			case 51:
				ammoIdx = 73 + this.facing;
				anim = 1;
				break;
			case 52:
				ammoIdx = 74 + this.facing;
				carriedUnit.setMoveState(0);
				Game.triggerEvent(5);
				break;
			case 53:
				ammoIdx = 75 + this.facing;
				carriedUnit.setMoveState(1);
				break;
			case 54:
				ammoIdx = 76 + this.facing;
				anim = 1;
				break;
			case 55:
				ammoIdx = 77 + this.facing;
				anim = 1;
				break;
			case 56:
				ammoIdx = 78 + this.facing;
				break;
			case 57:
				ammoIdx = 79 + this.facing;
				anim = 1;
				Game.playSound(0, 29, false, 9);
				break;
			case 58:
				ammoIdx = 5 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 59:
				ammoIdx = 6 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 60:
				ammoIdx = 7 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 61:
				ammoIdx = 10 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 62:
				ammoIdx = 126 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 63:
				ammoIdx = 8 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 64:
				ammoIdx = 24 + this.facing;
				anim = 1;
				initialized2 = false;
				break;
			case 65:
				ammoIdx = 105 + this.facing;
				Game.triggerEvent(3);
				break;
			case 66:
				ammoIdx = 107 + this.facing;
				anim = 1;
				break;
			case 67:
				ammoIdx = 106 + this.facing;
				anim = 1;
				break;
			case 68:
				ammoIdx = 108 + this.facing;
				anim = 1;
				break;
			case 69:
				ammoIdx = 109 + this.facing;
				anim = 0;
				break;
			case 70:
				ammoIdx = 110 + this.facing;
				anim = 1;
				break;
			case 71:
				ammoIdx = 111 + this.facing;
				anim = 1;
				break;
			case 72:
				this.resetMovement();
				this.timer = 2000;
				ammoIdx = 112 + this.facing;
				anim = 1;
				Game.counters[3]++;
				// stats[2] is 1-based, e.g. 3 unlocks unitUnlocked[2]; a value below 1 would index
				// out of range.
				Game.selectedUnitId = companionActor.stats[2];
				Game.unitUnlocked[companionActor.stats[2] - 1] = true;
				Game.triggerEvent(8);
				Game.playSound(0, 31, false);
		}

		//按攻击类型读取参数表并计算升级加成
		if (ammoCount != -1) {
			// The table value is doubled and signed by facing, e.g. 5 gives 10 when facing is 1
			// and -10 when facing is 0.
			this.frameTimer = 2 * Game.attackTable[ammoCount][0] * (this.facing == 1 ? 1 : -1);
			ability = 2 * Game.attackTable[ammoCount][2] * (this.facing == 1 ? 1 : -1);
			baseY = Game.attackTable[ammoCount][3];
			coins = Game.attackTable[ammoCount][4];
			int bonus = 0;
			switch (ammoCount) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 10:
				case 11:
				case 14:
				case 15:
					if (Game.upgradeLevels[0] > 0) {
						// Each upgrade's bonuses take five consecutive entries (offsets 3, 8, 23 …
						// 53), picked by level - 1. Level 0 gives no bonus, e.g. upgradeLevels[0]
						// = 2 reads upgradeBonuses[4]. Levels are expected within 1..5.
						bonus = Game.upgradeBonuses[3 + Game.upgradeLevels[0] - 1];
					}
					break;
				case 4:
				case 5:
					if (Game.upgradeLevels[8] > 0) {
						bonus = Game.upgradeBonuses[43 + Game.upgradeLevels[8] - 1];
					}
					break;
				case 6:
				case 7:
					if (Game.upgradeLevels[7] > 0) {
						bonus = Game.upgradeBonuses[38 + Game.upgradeLevels[7] - 1];
					}
					break;
				case 8:
					if (Game.upgradeLevels[6] > 0) {
						bonus = Game.upgradeBonuses[33 + Game.upgradeLevels[6] - 1];
					}
					break;
				case 9:
					if (Game.upgradeLevels[5] > 0) {
						bonus = Game.upgradeBonuses[28 + Game.upgradeLevels[5] - 1];
					}
					break;
				case 12:
					if (Game.upgradeLevels[4] > 0) {
						bonus = Game.upgradeBonuses[23 + Game.upgradeLevels[4] - 1];
					}
					break;
				case 16:
					if (Game.mode == 2) {
						if (Game.upgradeLevels[9] > 0) {
							bonus = Game.upgradeBonuses[48 + Game.upgradeLevels[9] - 1];
						}
					} else if (Game.upgradeLevels[10] > 0) {
						bonus = Game.upgradeBonuses[53 + Game.upgradeLevels[10] - 1];
					}
			}

			// The bonus is a percentage with integer truncation, e.g. coins 40 and bonus 25 give
			// 40 * 125 / 100 = 50.
			coins = coins * (100 + bonus) / 100;
			if (holdPosition) {
				int holdBonus = 0;
				if (Game.upgradeLevels[1] > 0) {
					holdBonus = Game.upgradeBonuses[8 + Game.upgradeLevels[1] - 1];
				}

				// holdPosition always scales by at least 1.5x, e.g. 50 with holdBonus 10 gives 50
				// * 160 / 100 = 80.
				coins = coins * (150 + holdBonus) / 100;
			}

			busy = false;
			// Packs the attack index below 1000 with the random value in thousands, e.g. ammoCount
			// 3 and random 42 give 42003. ammoCount never exceeds 18 here, so % 1000 recovers it.
			randomAction = ammoCount + 1000 * Game.randomInt(0, 100);
		}

		// Only the movement-type states 1, 7, 8, 15, 44 and 53 keep their velocity; every other
		// state stops the actor.
		if (newState != 1 && newState != 7 && newState != 44 && newState != 53 && newState != 8 && newState != 15) {
			velX = velY = 0;
		}

		// -1 means the state chose no animation, and the current one keeps playing.
		if (ammoIdx != -1) {
			if (this.active) {
				// Anchor offsets reset only when the animation actually changes, so re-entering
				// the same one keeps them.
				if (this.lastAnim != ammoIdx) {
					this.anchorOffsetX = 0;
					this.anchorOffsetY = 0;
				}

				this.lastAnim = ammoIdx;
			}

			// With facing 1 the facing added in the switch is taken off again, so an id such as 1
			// + facing plays id 1 for either facing. States 42 and 43 and shielded state 11 keep
			// the id as computed. Shielded state 11 also skips updateFlag.
			if (this.facing == 1 && (newState != 11 || !this.isShielded) && newState != 42 && newState != 43) {
				ammoIdx -= this.facing;
			}

			this.animator.play(ammoIdx, anim != 0 ? 1 : -1);
			if (newState != 11 || !this.isShielded) {
				this.updateFlag();
			}
		}

		// Both reset on every call and are set again only for the attack states listed.
		lastChoice = -1;
		burstCount = -1;
		switch (newState) {
			case 11:
			case 12:
			case 13:
			case 15:
			case 18:
			case 26:
				burstCount = lastMenuSelection;
				lastChoice = 25;
				break;
			case 14:
				if (autoAttack) {
					Game.playSound(0, 26, false, 10);
				} else {
					burstCount = lastMenuSelection;
					lastChoice = 26;
				}
				break;
			case 16:
				Game.playSound(0, 28, false);
				break;
			case 19:
			case 21:
			case 22:
			case 23:
				burstCount = lastMenuSelection;
				lastChoice = 26;
				break;
			case 20:
				lastChoice = 29;
				break;
			case 43:
				Game.playSound(0, 23, false, 3);
				break;
			case 50:
				Game.playSound(0, 23, false, 0);
				Game.playSound(0, 23, false, 1);
				Game.playSound(0, 23, false, 2);
				break;
			case 58:
			case 59:
			case 60:
				Game.playSound(0, 25, false);
				break;
			case 61:
			case 62:
			case 63:
				Game.playSound(0, 26, false);
				break;
			case 64:
				Game.playSound(0, 3, false);
		}

		// One-shot: the flag is cleared as soon as the sound is played.
		if (soundOn) {
			Game.playSound(0, 27, false);
			soundOn = false;
		}
	}

	private void queueState(int nextState) {
		// Outside states 0 and 42 the request is only stored in combo; otherwise it applies at
		// once and combo is cleared to -1.
		if (this.state != 0 && this.state != 42) {
			combo = nextState;
		} else {
			this.setState(nextState);
			combo = -1;
		}
	}

	/**
	 * The order matters. setState zeroes velocity for states outside its movement list, so
	 * velocity is set only after it. queueState then sees the new state, so for targets other than
	 * 0 and 42 it leaves combo equal to targetState.
	 */
	private void setStateAndDirection(int moveState, int targetState) {
		setTurnMode(moveState);
		setState(targetState);
		lastMoveState = moveState;
		queueState(targetState);
		// Fixed-point speeds: 2560 for states 7 and 44, 512 for 53, 1024 for the rest.
		int speed = (targetState == 7 || targetState == 44) ? 10 * 256 : ((targetState == 53) ? 2 * 256 : 4 * 256);
		int speed2 = speed;
		int speed3 = 0;
		//有第二方向时，两个方向的速度各取71%
		if (menuIndex != -1) {
			speed3 = speed2 = (speed * 71) / 100;
		}
		// direction must be 0..3: 0 is -y, 1 is +y, 2 is -x, 3 is +x.
		velX = deltaX[direction] * speed2;
		velY = deltaY[direction] * speed2;
		if (menuIndex != -1) {
			velX = velX + deltaX[menuIndex] * speed3;
			velY = velY + deltaY[menuIndex] * speed3;
		}
	}

	/**
	 * States 65 through 71 match cases 65–71 in setState.
	 */
	final boolean isDeathState() {
		return this.state == 65 || this.state == 66
				|| this.state == 67 || this.state == 68
				|| this.state == 69 || this.state == 70
				|| this.state == 71;
	}

	/**
	 * labelIndex 0 or below (default -1) uses text 147. A positive index maps from 158, e.g. 1
	 * gives 158 and 3 gives 160.
	 */
	final String getLabel2() {
		String text = Game.getText(147);
		if (this.labelIndex > 0) {
			text = Game.getText(158 + (this.labelIndex - 1));
		}

		return text;
	}
}
