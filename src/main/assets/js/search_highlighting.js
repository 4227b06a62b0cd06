/*
 * Page functions the app calls on play, poem and sonnet pages (mark.js does the marking).
 * highlightSearch(term, index): marks every match of term (a regular expression source) and
 *   scrolls to the match number index.
 * SHPersonHighlight(id, clear, all, color, mode, id2, id3): with clear, removes every colour it
 *   set; else gives the speeches of character id (data-characterid containing "char-" + id, and
 *   the same for id2 and id3) the background colour, as the highlight rules of scene pages do.
 */
function highlightSearch(term, index) {
    var context = document.querySelector("body");
    var instance = new Mark(context);
    instance.unmark({
        done: function () {
            instance.markRegExp(new RegExp(term, "gi"), {
                done: function () {
                    var marks = document.getElementsByTagName("mark");
                    var target = marks[index] || marks[0];
                    if (target) {
                        target.className = "current";
                        window.scrollTo(0, target.getBoundingClientRect().top + window.pageYOffset - 80);
                    }
                }
            });
        }
    });
}

function SHPersonHighlight(id, clear, all, color, mode, id2, id3) {
    var cells;
    var i;
    if (clear) {
        cells = document.querySelectorAll(".tbody.speech .tr .td");
        for (i = 0; i < cells.length; i++) {
            cells[i].style.backgroundColor = "";
        }
        return;
    }
    [id, id2, id3].forEach(function (charId) {
        if (!charId) {
            return;
        }
        cells = document.querySelectorAll('.tbody.speech[data-characterid*="char-' + charId + '"] .tr:not(:first-child) .td:nth-child(2)');
        for (i = 0; i < cells.length; i++) {
            cells[i].style.backgroundColor = color;
            cells[i].style.borderRadius = "5px";
        }
    });
}
