screen_01
back01
back02
back03
back04
back05
